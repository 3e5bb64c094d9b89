/* Stand-in for OpenSSL 1.0.0 libcrypto, which the chat SDK loads before libwchat; the stand-in libwchat needs nothing from it. */
