package com.alralin.nounsdk.proguard.config2

import com.google.gson.annotations.SerializedName

/**
 * The home tabs of the boot settings (tab_config): colours, default tab and the tabs in order.
 */
data class TabConfig(
    @SerializedName("unselected_text_color")
    val unselectedTextColor: String = "#80EAEAEA",
    @SerializedName("selected_text_color")
    val selectedTextColor: String = "#E64949",
    @SerializedName("default_tab")
    val defaultTab: String = "home_page",
    @SerializedName("tabs")
    val tabs: List<Tab> = listOf(Tab("home_page"), Tab("push_page"), Tab("profile_page"), Tab("money_page"))
) {
    data class Tab(
        @SerializedName("key")
        val key: String = "",
        @SerializedName("title")
        val title: String = "",
        @SerializedName("selected_icon_url")
        val selectedIconUrl: String = "",
        @SerializedName("unselected_icon_url")
        val unselectedIconUrl: String = ""
    )
}
