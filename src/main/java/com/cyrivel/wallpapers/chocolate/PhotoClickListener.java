/*
 * Callback for a tap on a photo, given the photo's position.
 */
package com.cyrivel.wallpapers.chocolate;

public interface PhotoClickListener
{
    void onPhotoClicked(int position);
}
