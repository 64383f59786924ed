#!/usr/bin/env bash
# The start (README): builds the app, then runs EgretActivity under Robolectric with the SDK server
# stand-in, calls wdInital as a game does, and reads the game's part from standard input.
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start-classpath.txt < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/sdkserver/hosts \
    -Djavax.net.ssl.trustStore=target/sdk-server.p12 -Djavax.net.ssl.trustStorePassword=sdk-server \
    -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" com.evtalix.connector.StartSession
