#!/usr/bin/env bash
# Runs CMD ARGS... with the stand-in server (StubServer.java) on 127.0.0.1:80 and :443, then stops it.
# Usage: bash stubs/server/with-server.sh CMD ARGS...   (exits with the command's code)
set -u
cd "$(dirname "${BASH_SOURCE[0]}")/../.." || exit 1
dir=stubs/server
keys=$dir/keys
pass=changeit
mkdir -p "$keys"

# Self-signed server key and a truststore holding its certificate.
if [ ! -f "$keys/server.p12" ] || [ ! -f "$keys/truststore.p12" ]; then
	rm -f "$keys/server.p12" "$keys/truststore.p12" "$keys/server.crt"
	keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 -dname CN=gdata.youtube.com \
		-ext SAN=dns:gdata.youtube.com,dns:admin.clipservice.example,dns:localhost \
		-storetype PKCS12 -keystore "$keys/server.p12" -storepass $pass -keypass $pass &&
	keytool -exportcert -alias stub -storetype PKCS12 -keystore "$keys/server.p12" -storepass $pass -rfc -file "$keys/server.crt" &&
	keytool -importcert -noprompt -alias stub -file "$keys/server.crt" -storetype PKCS12 -keystore "$keys/truststore.p12" -storepass $pass ||
		{ echo "with-server: could not make keys" >&2; exit 1; }
fi

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
if up 80 || up 443; then echo "with-server: port 80 or 443 already in use" >&2; exit 1; fi

java "$dir/StubServer.java" "$dir/data.txt" >"$keys/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
trap 'exit 130' INT TERM

for ((i = 0; i < 60; i++)); do
	kill -0 $pid 2>/dev/null || { echo "with-server: server died, see $keys/server.log:" >&2; cat "$keys/server.log" >&2; exit 1; }
	up 80 && up 443 && break
	sleep 0.5
done
up 80 && up 443 || { echo "with-server: server did not start within 30 s" >&2; exit 1; }

"$@"
rc=$?
exit $rc
