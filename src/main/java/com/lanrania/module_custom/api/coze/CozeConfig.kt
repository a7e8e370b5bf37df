package com.lanrania.module_custom.api.coze

object CozeConfig {
    /**
     * Must end with a slash or Retrofit rejects it as a base URL.
     */
    const val BASE_URL = "https://api.coze.cn/v3/"

    val apiToken: String
        get() = "YOUR_COZE_API_TOKEN"

    val correctBotId: String
        get() = ""

    val summaryBotId: String
        get() = ""

    val rewriteBotId: String
        get() = ""
}
