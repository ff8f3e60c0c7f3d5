#!/bin/bash
# Builds the stand-in JNI libraries (see gen.py) into <target>/native, where the tests' java.library.path points.
set -euo pipefail
target="$1"
here="$(cd "$(dirname "$0")" && pwd)"
base="$(cd "$here/../.." && pwd)"
java_home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$target/native/src"
python3 "$here/gen.py" "$base/src/main/java" "$target/native/src"
for lib in vosWrapperEx securefileio; do
  c="$target/native/src/$lib.c"; so="$target/native/lib$lib.so"
  if [ ! -f "$so" ] || [ "$c" -nt "$so" ]; then
    gcc -shared -fPIC -O1 -I"$java_home/include" -I"$java_home/include/linux" -o "$so" "$c"
  fi
done
