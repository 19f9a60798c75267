/*
 * Stand-in for com.rx.img.bean.Image (no registry serves that package): one chosen picture, by
 * its file path.
 */
package com.rx.img.bean

class Image(val path: String)
