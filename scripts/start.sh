#!/usr/bin/env bash
# The start: builds the app, then runs the stand-in server on 127.0.0.1 and the app in Robolectric
# (src/test/java/cn/drabefen/beautychat/AppStart.java). Commands on standard input act as the user.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${STANDIN_PORT:-8082}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt >&2
exec java -Xmx2g --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dstandin.server.port="$port" \
  -Dbeautychat.base.url="http://127.0.0.1:$port/api/v1/" \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" cn.drabefen.beautychat.AppStart
