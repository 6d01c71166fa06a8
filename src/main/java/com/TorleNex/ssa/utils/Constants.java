package com.TorleNex.ssa.utils;

public class Constants {

    /*Keys of the values saved in the app's preferences*/
    public static final String PREF_USER_IP = "user_ip";
    public static final String PREF_LOGIN_NAME = "login_name";
    public static final String PREF_USER_NAME = "user_name";
}
