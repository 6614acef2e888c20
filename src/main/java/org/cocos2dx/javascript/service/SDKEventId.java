/*
 * Integer identifiers for SDK actions, numbered one after another from 1000 to 1018 with no gaps
 * or duplicates. They cover login and logout, purchases, event logging, banner and video ads, back
 * press, opening Google Play, hiding the splash, ad init, account deletion and the user id.
 */
package org.cocos2dx.javascript.service;

public class SDKEventId {
    public static final int  EventID_Login                   = 1000;
    public static final int  EventID_Logout                  = 1001;

    /**
     * Purchase-flow identifiers run from 1002 through 1007.
     */
    public static final int  EventID_Pay                     = 1002;
	public static final int  EventID_CreateSku               = 1003;
	public static final int  EventID_QueryPurchases          = 1004;
	public static final int  EventID_Consume                 = 1005;
	public static final int  EventID_CheckOrder              = 1006;
    public static final int  EventID_ShowOrderList           = 1007;

    public static final int  EventID_LogEvent                = 1008;

    public static final int  EventID_ShowBannerAds           = 1009;
    public static final int  EventID_HideBannerAds           = 1010;

    public static final int  EventID_ShowVideoAds            = 1011;
    public static final int  EventID_GetVideoReward          = 1012;
    
	public static final int  EventID_BackPressed             = 1013;
	public static final int  EventID_OpenGooglePlay          = 1014;
    public static final int  EventID_AppHideSplash           = 1015;
	
	/**
	 * Ad init sits at 1016, apart from the other ad identifiers at 1009 to 1012, so the ranges do
	 * not follow features.
	 */
	public static final int  EventID_InitAds                 = 1016;
	
	public static final int  EventID_DeleteAccount           = 1017;
	public static final int  EventID_SetUserId               = 1018;
}
