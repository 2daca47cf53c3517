#!/bin/sh
# Starts the program: the backend stand-in on localhost with a data folder, then the launcher
# under Robolectric against it; prints the text of the first screen (a PNG of it is saved beside).
#   ./start.sh [data folder]
set -e
cd "$(dirname "$0")"
data=$(mkdir -p "${1:-backend-data}" && cd "${1:-backend-data}" && pwd)
port=${PORT:-8089}
screen=$PWD/app/target/screen
mkdir -p "$screen"
java stubs/backend/Backend.java "$port" "$data" &
backend=$!
trap 'kill $backend' EXIT
mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false \
    -Dbackend="http://localhost:$port/" -Dscreen="$screen" > "$screen.log" 2>&1 || { cat "$screen.log"; exit 1; }
cat "$screen/screen.txt"
echo "(picture: $screen/screen.png)"
