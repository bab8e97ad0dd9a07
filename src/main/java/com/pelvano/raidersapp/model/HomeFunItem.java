/*
 * Pairs an imageIndex with an imageName; both are set only through the constructor here.
 */
package com.pelvano.raidersapp.model;

public class HomeFunItem {
	public int imageIndex;
	public String imageName;

	public HomeFunItem(int imageIndex, String imageName) {
		this.imageIndex = imageIndex;
		this.imageName = imageName;
	}
}
