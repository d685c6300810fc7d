/*
 * Holds the fileUrl that uploadImage returns for a stored image.
 */
package com.melnovex.doctor.lib.base.bean.entity;

public class ImageUpload {
    public String fileUrl;
}
