package com.dortefen.guchejia.kt.net

/**
 * The HTTP methods WBHttpClient builds requests for.
 */
enum class WBHttpMethod { GET, POST, PUT, DELETE }
