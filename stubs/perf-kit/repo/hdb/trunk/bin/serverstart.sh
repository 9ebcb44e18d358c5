#!/bin/sh
# Stand-in for the benchmark kit's bin/serverstart.sh, which restarts the product server before each
# AT-P run. There is no product here: it records the start (time and pid) in server.state, which the
# AT-P scripts require.
cd "$(dirname "$0")" && echo "started $(date '+%Y/%m/%d %H:%M:%S') pid $$" > server.state
