#!/bin/sh
# Run at build time (app/pom.xml, generate-test-resources): writes under $1 what points the services' host names
# at this machine for the tests' JVM (surefire argLine). No key material is committed.
#   $1/hosts           for -Djdk.net.hosts.file: each name -> 127.0.0.1 (the JDK then uses only this file)
#   $1/server.p12      self-signed key and certificate for a stand-in HTTPS server on 127.0.0.1:443 (password changeit)
#   $1/truststore.p12  trust store holding only that certificate, for -Djavax.net.ssl.trustStore
set -eu
D=$1; PW=changeit
NAMES="api.themoviedb.org image.tmdb.org api.trakt.tv api.real-debrid.com api.alldebrid.com www.premiumize.me api.torbox.app apis.justwatch.com v3-cinemeta.strem.io opensubtitles-v3.strem.io torrentio.strem.fun aiometadata.elfhosted.com bbab4a35b833-more-like-this.baby-beamup.club mediafusion.elfhosted.com comet.elfhosted.com jackettio.elfhosted.com torbox-addon.stremio-addon.app subdl.stremio-addon.app rpdb.stremio-addon.app watchmode.stremio-addon.app trakt.stremio-addon.app addon.example.com addon-registry.example aiostreams.elfhosted.com config-worker.example apibay.org bitsearch.to nyaa.si 1337x.to media.example media.trakt.tv"
NAMES="$NAMES rest.opensubtitles.org dl.opensubtitles.org www.youtube.com"
mkdir -p "$D"
# this machine's own name too: with jdk.net.hosts.file set, InetAddress.getLocalHost() fails unless it is listed
{ echo "127.0.0.1 localhost $(hostname)"; for n in $NAMES; do echo "127.0.0.1 $n"; done; } > "$D/hosts"
# made again when the name list changes
[ -f "$D/truststore.p12" ] && [ "$(cat "$D/names" 2>/dev/null)" = "$NAMES" ] && exit 0
rm -f "$D/server.p12" "$D/truststore.p12"; echo "$NAMES" > "$D/names"
SAN=$(for n in $NAMES; do printf 'dns:%s,' "$n"; done)dns:localhost,ip:127.0.0.1
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in" -ext "SAN=$SAN" \
  -storetype PKCS12 -keystore "$D/server.p12" -storepass $PW -keypass $PW
keytool -exportcert -rfc -alias standin -keystore "$D/server.p12" -storepass $PW -file "$D/standin.pem"
keytool -importcert -noprompt -alias standin -file "$D/standin.pem" -storetype PKCS12 -keystore "$D/truststore.p12" -storepass $PW
