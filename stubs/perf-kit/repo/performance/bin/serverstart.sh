#!/bin/sh
# Stand-in for the performance kit's bin/serverstart.sh, which starts the product server before a
# benchmark run. There is no product here: it records the start (time and pid) in server.state,
# which run.sh requires.
cd "$(dirname "$0")" && echo "started $(date '+%Y/%m/%d %H:%M:%S') pid $$" > server.state
