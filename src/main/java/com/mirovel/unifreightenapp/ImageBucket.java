/*
 * Groups an image list under a bucket name with its count and modify date.
 */
package com.mirovel.unifreightenapp;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public long modify_date;
	public List<ImageItem> imageList;
}
