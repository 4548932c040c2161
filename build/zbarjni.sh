#!/bin/bash
# Builds the stand-in JNI glue stubs/zbarjni.c over Debian's libzbar (package libzbar-dev) into
# BUILD_DIR/native/libzbarjni.so, where the tests' java.library.path points.
# Usage: zbarjni.sh BUILD_DIR JAVA_HOME
set -e
cd "$(dirname "$0")/.."
T="${1:-target}" J="${2:-$JAVA_HOME}"
mkdir -p "$T/native"
[ "$T/native/libzbarjni.so" -nt stubs/zbarjni.c ] && exit 0
gcc -shared -fPIC -O2 -Wall -I"$J/include" -I"$J/include/linux" stubs/zbarjni.c -lzbar -o "$T/native/libzbarjni.so"
