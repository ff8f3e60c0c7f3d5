#!/bin/bash
# Starts the app under Robolectric (its host here) with the backend stand-in; reads commands from stdin.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile </dev/null
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt </dev/null >/dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" org.junit.runner.JUnitCore host.AppHost
