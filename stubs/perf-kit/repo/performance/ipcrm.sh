#!/bin/sh
# Stand-in for the performance kit's ipcrm.sh, which removes the shared memory and semaphores the
# product server left behind. The stand-in server keeps its state in bin/server.state: remove it.
cd "$(dirname "$0")" && rm -f bin/server.state
