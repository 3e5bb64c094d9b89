#!/bin/bash
# Stand-in for the app's servers: host names and certificate (see stubs/server).
# usage: bash stubs/setup.sh OUT_DIR   (build/prepare.sh runs it with target/stubs)
# Writes OUT_DIR/hosts for -Djdk.net.hosts.file: a line "ADDR name1 name2 ..." naming every *.example
# host the tree names, and "127.0.0.1 localhost"; ADDR is a loopback address of this checkout's own (127.x.y.z, from a
# hash of its path), so the stand-ins of several checkouts on one machine never share a port.
# Makes a self-signed certificate for all those names in OUT_DIR/server.jks and the store that
# trusts it, OUT_DIR/truststore.jks (password changeit), when missing or when the names changed.
set -e
OUT="${1:-target/stubs}"
cd "$(dirname "$0")/.."
mkdir -p "$OUT"

NAMES=$(grep -rhoP '(?<![A-Za-z0-9_.-])[a-z0-9][a-z0-9.-]*\.example(?![A-Za-z0-9_-]|\.[A-Za-z0-9])' \
          src stubs/java stubs/data 2>/dev/null | sort -u | tr '\n' ' ' | sed 's/ $//')
H=$(printf '%s' "$PWD" | cksum | cut -d' ' -f1)
ADDR="127.$(( H % 250 + 2 )).$(( H / 250 % 254 + 1 )).$(( H / 63500 % 254 + 1 ))"
LINE="$ADDR $NAMES
127.0.0.1 localhost"

if [ -f "$OUT/hosts" ] && [ "$(cat "$OUT/hosts")" = "$LINE" ] && [ -f "$OUT/server.jks" ] && [ -f "$OUT/truststore.jks" ]; then
  exit 0
fi
printf '%b\n' "$LINE" > "$OUT/hosts"

SAN=$(for n in $NAMES; do printf 'dns:%s,' "$n"; done | sed 's/,$//')
rm -f "$OUT/server.jks" "$OUT/truststore.jks" "$OUT/server.cer"
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=stand-in servers" -ext "SAN=$SAN" \
  -keystore "$OUT/server.jks" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -noprompt -alias stub -keystore "$OUT/server.jks" -storepass changeit \
  -file "$OUT/server.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$OUT/server.cer" \
  -keystore "$OUT/truststore.jks" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
