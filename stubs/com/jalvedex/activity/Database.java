// Stand-in for the social SDK's databases: the settings store.
package com.jalvedex.activity;

public final class Database {
    private static final Database instance = new Database();
    private final SettingDatabase settings = new SettingDatabase("com.jalvedex.social.setting");

    public static Database getInstance() {
        return instance;
    }

    public SettingDatabase settingDB() {
        return settings;
    }
}
