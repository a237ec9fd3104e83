#!/bin/bash
# Stand-in for the hospital's servers, for running and testing the app here:
# compiles stubs/server, starts it in the background, waits until every port answers and
# writes its pid to <dataDir>/server.pid (log: <dataDir>/server.log).
# Usage (from the repository root): stubs/server/start.sh [dataDir]   (default target/server)
# Stop: kill "$(cat target/server/server.pid)"
set -e
cd "$(dirname "$0")/../.."
DIR="${1:-target/server}"
mkdir -p "$DIR" target/server-classes
javac -d target/server-classes stubs/server/*.java
java -cp target/server-classes stubserver.HospitalServer "$DIR" stubs/server/data.json > "$DIR/server.log" 2>&1 &
echo $! > "$DIR/server.pid"
for i in $(seq 1 60); do
  ok=1
  for p in 443 1449 450 7060 1443 8001 1447 45503; do
    (exec 3<>/dev/tcp/127.0.0.1/$p) 2>/dev/null || ok=0
  done
  if [ $ok = 1 ]; then
    echo "hospital stand-in running, pid $(cat "$DIR/server.pid"); truststore $DIR/truststore.p12 (PKCS12, password changeit)"
    exit 0
  fi
  if ! kill -0 "$(cat "$DIR/server.pid")" 2>/dev/null; then cat "$DIR/server.log"; exit 1; fi
  sleep 0.5
done
echo "hospital stand-in did not come up; see $DIR/server.log" >&2
exit 1
