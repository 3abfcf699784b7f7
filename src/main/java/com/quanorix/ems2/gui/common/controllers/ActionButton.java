/*
 * Describes one action button as an integer code, an icon resource id, a label resource id and the
 * access level needed to use it. Shorter constructors chain into the four-argument one, filling a
 * missing label with 0 and missing access with EVERYONE. No setters exist, so a button keeps these
 * values after construction.
 */
package com.quanorix.ems2.gui.common.controllers;

import unnamed.AccessLevel;

public class ActionButton
{
	//---------------------------------------------------------------------------------------------
	// Kody tlacidiel (bitove priznaky)
	//---------------------------------------------------------------------------------------------
	public static final int MENU_BUTTON                     = 134217728;
	/**
	 * Every non-zero constant below is a distinct single bit, so several codes can be OR-ed into
	 * one mask and tested with & without clashing.
	 */
	public static final int DONE_BUTTON                 = 536870912;
	public static final int CANCEL_BUTTON                   = 268435456;
	/**
	 * This is the top (sign) bit, so the int is negative; test codes with == or a bit mask, never
	 * by sign or ordering.
	 */
	public static final int HELP_BUTTON                 = -2147483648;
	public static final int BACK_BUTTON                     = 1073741824;
	public static final int ABOUT_BUTTON                    = 33554432;
	public static final int CUSTOMER_CARE_BUTTON                = 67108864;
	public static final int DEBUG_BUTTON                = 2048;
	public static final int EDIT_RULE_BUTTON                = 16;
	public static final int SETTINGS_BUTTON             = 128;
	public static final int QUARANTINE_BUTTON               = 8;
	public static final int VIEW_RULE_BUTTON                = 16384;
	public static final int RESUME_BUTTON               = 64;
	public static final int RESTORE_BUTTON              = 256;
	public static final int BLOCK_BUTTON                    = 512;
	public static final int ALLOW_BUTTON                    = 1024;
	public static final int ACTIVATE_BUTTON             = 4096;
	public static final int ADD_TO_WHITELIST				= 131072;

	/**
	 * The empty mask, with no bit set.
	 */
	public static final int NO_BUTTONS                  = 0;
	public static final int ADD_BUTTON                  = 4;
	public static final int DELETE_BUTTON                   = 2;
	public static final int ADMIN_ADD_RULE_BUTTON               = 32768;
	public static final int ADMIN_DELETE_BUTTON             = 65536;
	public static final int EDIT_BUTTON                 = 1;
	//---------------------------------------------------------------------------------------------

	private int m_iconId;
	/**
	 * PageFragment stores this value when the button is placed in the bar and passes it to the
	 * click handler. It need not be one of the flags above; the save, cancel and ok buttons there
	 * use view ids.
	 */
	private int m_code;
	/**
	 * The value is 0 when the button was built without a label; PageFragment.setButtons passes it
	 * to Button.setText.
	 */
	private int m_labelId;
	/**
	 * Every constructor chain ends in the four-argument one, which overwrites this default, so a
	 * null passed there stays null.
	 */
	private AccessLevel m_accessRight = AccessLevel.EVERYONE;

	public ActionButton(int code, int iconId)
	{
		this(code, iconId, 0);
	}

	public ActionButton(int code, int iconId, int labelId)
	{
		this(code, iconId, labelId, AccessLevel.EVERYONE);
	}

	public ActionButton(int code, int iconId, int labelId, AccessLevel accessRight)
	{
		m_iconId = iconId;
		m_code = code;
		m_labelId = labelId;
		m_accessRight = accessRight;
	}

	public int getCode()
	{
		return m_code;
	}

	public int getIcon()
	{
		return m_iconId;
	}

	public int getLabel()
	{
		return m_labelId;
	}

	public AccessLevel getAccessRight()
	{
		return m_accessRight;
	}

}
