package com.lanrania.module_custom;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.lanrania.module_custom";
  public static final String BUILD_TYPE = "release";
  public static final String COZE_API_TOKEN = "YOUR_COZE_API_TOKEN";
  public static final String COZE_TEXT_CORRECT_BOT_ID = "";
  public static final String COZE_TEXT_REWRITE_BOT_ID = "";
  public static final String COZE_TEXT_SUMMARY_BOT_ID = "";
  public static final String BAIDU_SPEECH_API_KEY = "YOUR_BAIDU_SPEECH_API_KEY";
  public static final String BAIDU_SPEECH_SECRET_KEY = "YOUR_BAIDU_SPEECH_SECRET_KEY";
}
