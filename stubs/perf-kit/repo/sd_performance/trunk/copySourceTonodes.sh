#!/bin/sh
# Stand-in for the sharding kit's copySourceTonodes.sh, which copies the kit and the product to the
# other shard nodes. The nodes are local folders here: $HOME/sd_nodes/node1 .. node<N>.
#   sh copySourceTonodes.sh N
cd "$(dirname "$0")" || exit 1
N=$1; I=1
while [ "$I" -le "${N:-0}" ]; do
  rm -rf "$HOME/sd_nodes/node$I"; mkdir -p "$HOME/sd_nodes/node$I"
  cp ./*.sh "$HOME/sd_nodes/node$I/" && echo "copied to node$I"
  I=$((I + 1))
done
