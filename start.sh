#!/usr/bin/env bash
# Builds, starts the stand-ins from stubs/ (store cloud :8090, push server :9200, network printer :9100)
# and then the till's server in app/ (port 8181). Ctrl-C stops them all; killing the till's pid stops
# only the till.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests compile
CP="$PWD/target/classes:$(cat target/classpath.txt)"
JAVA="java -cp $CP -Djava.library.path=$PWD/target/native"
mkdir -p app/printer-out
trap 'kill 0' EXIT
$JAVA standin.CloudStandIn 8090 "$PWD/stubs/cloud/store.json" &
$JAVA standin.PushStandIn 9200 &
$JAVA standin.PrinterStandIn 9100 "$PWD/app/printer-out" &
cd app
$JAVA com.norrilio.core.proxy.httpserver.WaterBarHttpServer &
echo "main till: pid $!"
wait
