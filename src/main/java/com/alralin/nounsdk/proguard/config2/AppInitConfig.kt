package com.alralin.nounsdk.proguard.config2

import com.alralin.nounsdk.proguard.drama.IaaConfig
import com.google.gson.annotations.SerializedName

/**
 * The data object of the app_init_config reply, as ConfigManager keeps it.
 */
data class AppInitConfig(
    @SerializedName("policies") val policies: List<PolicyItem> = emptyList(),
    @SerializedName("login_config") val loginConfig: LoginConfig = LoginConfig(),
    @SerializedName("iaa_config") val iaaConfig: IaaConfig = IaaConfig(),
    @SerializedName("drama_config") val dramaConfig: DramaConfig = DramaConfig(),
    @SerializedName("schema_host") val schemaHost: String = "noun_reward",
    @SerializedName("schema_path") val schemaPath: String = "webview"
)

data class LoginConfig(
    @SerializedName("policy_items") val policyItems: List<PolicyItem> = emptyList()
)

/**
 * One policy link. The policies list names it by key, login_config.policy_items by type.
 */
data class PolicyItem(
    @SerializedName("key") val key: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("url") val url: String = ""
)

/**
 * Free and locked episode counts handed to the drama player.
 */
class DramaConfig(
    @SerializedName("free_set") private val freeSet: Int = 0,
    @SerializedName("lock_set") private val lockSet: Int = 0
) {
    fun getFreeSet(): Int = freeSet

    fun getLockSet(): Int = lockSet
}
