#!/usr/bin/env bash
# Starts the merge server replacement, then the app (its Application, then MainActivity) under Robolectric.
# Words: name=value types into that field, any other word presses the button with that text.
# With no words, it reads them from this terminal, one a line (Ctrl-D ends).
#   bash play.sh username=player1 password=secret1 "account login" login pay "submit role" exit "web page"
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
python3 stubs/merge_server.py 8089 &
server=$!
input=target/play.input
rm -f "$input" && mkfifo "$input"
exec 3<&0
trap 'kill $server $feeder 2>/dev/null; rm -f "$input"' EXIT
if [ $# -gt 0 ]; then printf '%s\n' "$@" > "$input" & else cat <&3 > "$input" & fi
feeder=$!
PLAY_INPUT="$PWD/$input" mvn -B -ntp -q test -Dtest=Play -Dsurefire.failIfNoSpecifiedTests=false < /dev/null
