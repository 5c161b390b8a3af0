/*
 * Holds one love-day record: text, image number, date, day count, a list index and four rev
 * values, each with a getter and a setter. compareTo orders records by dayCount, so sorting a list
 * puts smaller day counts first. The class can be written with Java serialization.
 */
package org.cybemex.MyDarling;

import java.io.Serializable;

public class LoveDay_Info implements Serializable, Comparable<LoveDay_Info> {
	/**
	 * A fixed serialVersionUID keeps previously serialized records readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -5137343848583724221L;
	public Long dayCount;
	public Long date;
	public String text;
	public Long imageNum;
	public String rev1;
	public String rev2;
	public Long rev3;
	public Long rev4;
	public int index;

	@Override
	public int compareTo(LoveDay_Info entry) {
		// Both Long values are unboxed, so a null dayCount throws NullPointerException. The
		// difference is cast to int: 30 against 100 gives -70, so the first record sorts earlier.
		return (int)(this.dayCount - entry.dayCount);
	}
	
	/**
	 * The parameter order differs from the field order: index, text, imageNum, date, dayCount,
	 * then rev1 to rev4.
	 */
	public LoveDay_Info(int index, String text, Long imageNum, Long date, Long dayCount, String rev1, String rev2, Long rev3, Long rev4) {
		super();
		this.index = index;
		this.dayCount = dayCount;
		this.date = date;
		this.text = text;
		this.imageNum = imageNum;
		this.rev1 = rev1;
		this.rev2 = rev2;
		this.rev3 = rev3;
		this.rev4 = rev4;
	}
	
	public Long getImagenum() {
		return imageNum;
	}

	public int getIndex() {
		return index;
	}

	public Long getLoveday_date() {
		return date;
	}

	public Long getLoveday_day() {
		return dayCount;
	}

	public String getLoveday_text() {
		return text;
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
	
	public void setImagenum(Long imageNum) {
		this.imageNum = imageNum;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLoveday_date(Long date) {
		this.date = date;
	}

	public void setLoveday_day(Long dayCount) {
		this.dayCount = dayCount;
	}

	public void setLoveday_text(String text) {
		this.text = text;
	}

	public void setRev1(String rev1) {
		this.rev1 = rev1;
	}

	public void setRev2(String rev2) {
		this.rev2 = rev2;
	}

	public void setRev3(Long rev3) {
		this.rev3 = rev3;
	}

	public void setRev4(Long rev4) {
		this.rev4 = rev4;
	}
}
