#!/bin/bash
# Makes the stand-in server's self-signed certificate (stub.p12) and the trust store holding it
# (trust.p12) in the given build folder. Nothing of it is committed.
set -e
out="$1"
mkdir -p "$out"
[ -f "$out/trust.p12" ] && exit 0
rm -f "$out/stub.p12" "$out/stub.pem"
keytool -genkeypair -alias stub -keyalg RSA -validity 3650 -dname CN=sdk.example \
    -ext SAN=dns:sdk.example,dns:sdk-api.example,dns:api.sdkserver.example,dns:localhost \
    -storetype PKCS12 -keystore "$out/stub.p12" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore "$out/stub.p12" -storepass changeit -file "$out/stub.pem"
keytool -importcert -noprompt -alias stub -file "$out/stub.pem" -storetype PKCS12 \
    -keystore "$out/trust.p12" -storepass changeit
