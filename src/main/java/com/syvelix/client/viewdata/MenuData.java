package com.syvelix.client.viewdata;

/**
 * One entry of a menu: its text, or the id of the view it stands for, with its image and pressed
 * image.
 */
public class MenuData {
	private String name;
	private int id;
	private int image;
	private int imagePre;

	public MenuData(String name, int image, int imagePre) {
		this.name = name;
		this.image = image;
		this.imagePre = imagePre;
	}

	public MenuData(int id, int image, int imagePre) {
		this.id = id;
		this.image = image;
		this.imagePre = imagePre;
	}

	public String getName() {
		return name;
	}

	public int getImage() {
		return image;
	}

	public int getImagePre() {
		return imagePre;
	}
}
