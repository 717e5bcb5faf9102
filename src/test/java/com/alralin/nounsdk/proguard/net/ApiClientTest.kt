/*
 * Checks ApiClient against the local BackendServer. One test expects a POST to carry its JSON
 * body, the caller's headers, the saved user token and, while DebugSettings.ppeHeader is set, the
 * x-use-ppe and x-tt-env headers. The other expects ApiResponse.parse to accept a "PC0000" code as
 * success, to expose a numeric error code and its message, and expects an unreachable base URL to
 * give a failed reply with empty content.
 */
package com.alralin.nounsdk.proguard.net

import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.core.debug.DebugSettings
import com.alralin.nounsdk.proguard.session.TokenStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    /**
     * Both tests key setReply and lastRequest on this one path.
     */
    private val path = "/sp/api/init/app_init_config"

    @Before
    fun setUp() {
        // Called before every test and again in the finally block below, so start must be safe to
        // call repeatedly.
        BackendServer.start()
        BackendServer.reset()
        ApiContext.context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun requestsCarryTokenAndPpeHeader() {
        TokenStore.saveTokenFromHeaders(false, mapOf("X-Tt-sp-user-token" to "tk-test"))
        DebugSettings.ppeHeader = "ppe_dev"
        try {
            val reply = ApiClient.post(0, ApiClient.buildUrl(path), JSONObject().put("a", 1), mapOf("h" to "v"))
            assertTrue(reply.isSuccess)
            val parsed = ApiResponse.parse(JSONObject(reply.content))
            assertTrue(parsed.isSuccess)
            val sent = BackendServer.lastRequest(path)
            assertEquals("POST", sent.method)
            assertEquals(1, sent.json().getInt("a"))
            assertEquals("v", sent.header("h"))
            assertEquals("tk-test", sent.header("X-Tt-sp-user-token"))
            assertEquals("1", sent.header("x-use-ppe"))
            assertEquals("ppe_dev", sent.header("x-tt-env"))
        } finally {
            DebugSettings.ppeHeader = ""
            TokenStore.clearToken()
        }
        // With ppeHeader back to "" the next request is expected to carry no x-tt-env header at
        // all.
        ApiClient.get(0, ApiClient.buildUrl(path), null)
        assertNull(BackendServer.lastRequest(path).header("x-tt-env"))
    }

    @Test
    fun errorRepliesAndUnreachableBackend() {
        BackendServer.setReply(path, """{"code":"PC0000","message":"ok","data":{}}""")
        assertTrue(ApiResponse.parse(JSONObject(ApiClient.get(0, ApiClient.buildUrl(path), null).content)).isSuccess)
        BackendServer.setReply(path, """{"code":10002,"message":"not logged in"}""")
        val error = ApiResponse.parse(JSONObject(ApiClient.get(0, ApiClient.buildUrl(path), null).content))
        assertEquals(10002, error.code)
        assertEquals("not logged in", error.message)
        assertFalse(error.isSuccess)

        // Nothing is expected to listen on port 1 of loopback, so the request fails to connect.
        System.setProperty(BackendServer.BASE_URL_PROPERTY, "http://127.0.0.1:1")
        try {
            val reply = ApiClient.get(0, ApiClient.buildUrl(path), null)
            assertFalse(reply.isSuccess)
            assertEquals("", reply.content)
        } finally {
            // Relies on start() to point BASE_URL_PROPERTY back at the stub server so later tests
            // reach it.
            BackendServer.start()
        }
    }
}
