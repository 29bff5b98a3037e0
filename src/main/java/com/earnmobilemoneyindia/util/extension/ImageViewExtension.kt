/*
 * Loads the image at url into this view through Glide.
 */
package com.earnmobilemoneyindia.util.extension

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.loadImage(url: String) {
    Glide.with(this).load(url).into(this)
}
