/*
 * Holds one menu entry: an ID, an icon resource and a label. MenuItemAdapter reads all three. The
 * MENU_ constants are the ID values; they run from 0 to 11 with no constant equal to 7.
 */
package org.cybemex.MyDarling;

public class Menu_Info {
	public static final int MENU_DDAY			= 0 ;
	public static final int MENU_INFO 			= 1 ;
	public static final int MENU_PICTURE		= 2 ;
	public static final int MENU_APPSETTING		= 3 ;
	public static final int MENU_LOVEGRAPH		= 4 ;
	public static final int MENU_LOVECAL		= 5 ;
	public static final int MENU_LOVEDIARY		= 6 ;
	public static final int MENU_LOVERHYTHM		= 8 ;
	public static final int MENU_LOVEDAY		= 9 ;
	public static final int MENU_HELP			= 10 ;
	public static final int MENU_APPS			= 11 ;
	
	
	/**
	 * Meant to hold one of the MENU_ constants, although any int is accepted.
	 */
	public int ID ;
	public int resID ;		// 관련 아이콘 리소스
	public String name ;	// 메뉴 설명 텍스트
	
	public Menu_Info(int id, int resID, String name) {
		this.ID = id;
		this.resID = resID;
		this.name = name;
	}

	public int getID() {
		return ID;
	}
	public String getName() {
		return name;
	}
	public int getResID() {
		return resID;
	}
	public void setID(int id) {
		this.ID = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setResID(int resID) {
		this.resID = resID;
	}
	
}
