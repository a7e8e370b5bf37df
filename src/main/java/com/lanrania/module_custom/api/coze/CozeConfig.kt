package com.lanrania.module_custom.api.coze

object CozeConfig {
    /**
     * Must end with a slash or Retrofit rejects it as a base URL. Each value is a setting: the
     * system property named beside it replaces the default.
     */
    val BASE_URL: String
        get() = System.getProperty("coze.base_url", "https://api.coze.cn/v3/")

    val apiToken: String
        get() = System.getProperty("coze.api_token", "YOUR_COZE_API_TOKEN")

    val correctBotId: String
        get() = System.getProperty("coze.correct_bot_id", "")

    val summaryBotId: String
        get() = System.getProperty("coze.summary_bot_id", "")

    val rewriteBotId: String
        get() = System.getProperty("coze.rewrite_bot_id", "")
}
