#!/bin/bash
# Starts the program as a phone would: the server stand-in on this machine, then, under Robolectric, the
# Application and the home screen from the HOME intent (or the given route path, e.g. /desk/search, or
# activity class). Saves a screenshot (target/start/screen.png) and prints the screen's visible text.
# Usage: build/start.sh [route-or-activity-class]
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/start
java stubs/server/ApiServer.java 0 > target/start/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
for _ in $(seq 1 100); do
  grep -q 'listening on' target/start/server.log 2>/dev/null && break
  sleep 0.2
done
URL=$(sed -n 's/.*listening on \(http[^ ]*\).*/\1/p' target/start/server.log | head -1)
[ -n "$URL" ] || { echo "server stand-in did not start" >&2; cat target/start/server.log >&2; exit 1; }
mvn -B -q test -Dtest=AppStartRunner -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dskylauncher.server="$URL" -Dskylauncher.adServer="${URL%/}" -Dstart.target="${1:-}" -Dstart.out="$(pwd)/target/start/screen.png" \
  > target/start/run.log 2>&1 || { cat target/start/run.log; exit 1; }
sed -n '/^SCREEN /,$p' target/surefire-reports/com.cylerix.android.skylauncher.AppStartRunner-output.txt 2>/dev/null \
  || grep -A200 '^SCREEN ' target/start/run.log
