# Unzips each support AAR, puts its classes in target/classes and has Debian's aapt make R for
# the app and every library package, and the resources apk that Robolectric reads.
set -e
cd target
res="" packages=""
for aar in aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d classes
    [ ! -d "$dir/res" ] || res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
    -A ../src/main/assets -J generated-sources/r --extra-packages "${packages#:}" -F resources.ap_
