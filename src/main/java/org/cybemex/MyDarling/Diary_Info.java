package org.cybemex.MyDarling;

import java.io.Serializable;

/**
 * Holds one diary entry (a MyDarlingDiary row). Sent whole over Bluetooth, so it is Serializable.
 * position is the entry's place in the list it was loaded for; index is the row's _id, as in
 * LoveDay_Info. A month header row in the diary list has -1 for both.
 */
public class Diary_Info implements Serializable {
	private static final long serialVersionUID = 1L;
	public int position;
	public int index;
	public long anniversary;
	public String location;
	public String star;
	public String body;
	public Long date;
	public String rev1;
	public String rev2;
	public Long rev3;
	public Long rev4;
	public byte[] image;

	public Diary_Info(int position, int index, long anniversary, String location, String star, String body,
			Long date, String rev1, String rev2, Long rev3, Long rev4, byte[] image) {
		super();
		this.position = position;
		this.index = index;
		this.anniversary = anniversary;
		this.location = location;
		this.star = star;
		this.body = body;
		this.date = date;
		this.rev1 = rev1;
		this.rev2 = rev2;
		this.rev3 = rev3;
		this.rev4 = rev4;
		this.image = image;
	}

	public int getIndex() {
		return index;
	}

	public long getAnniversary() {
		return anniversary;
	}

	public String getLocation() {
		return location;
	}

	public String getStar() {
		return star;
	}

	public String getBody() {
		return body;
	}

	public Long getDate() {
		return date;
	}

	public String getRev1() {
		return rev1;
	}

	public String getRev2() {
		return rev2;
	}

	public Long getRev3() {
		return rev3;
	}

	public Long getRev4() {
		return rev4;
	}

	public byte[] getImage() {
		return image;
	}
}
