#!/usr/bin/env python3
"""Stages the sources the compilers see: every file of the given source roots, less those that
build/pending.txt (paths under src/main/java, a trailing / for a folder, # for comments) keeps out.
Files are linked, not copied: an edit under src/main/java is seen at once."""
import os, shutil, sys

pending_file, out, roots = sys.argv[1], sys.argv[2], sys.argv[3:]
pending = []
if os.path.exists(pending_file):
    for line in open(pending_file, encoding='utf-8'):
        line = line.split('#', 1)[0].strip()
        if line:
            pending.append(line)
files = [p for p in pending if not p.endswith('/')]
dirs = tuple(p for p in pending if p.endswith('/'))
fileset = set(files)
shutil.rmtree(out, ignore_errors=True)
for root in roots:
    if not os.path.isdir(root):
        continue
    for dirpath, _, names in os.walk(root):
        for n in names:
            if not (n.endswith('.java') or n.endswith('.kt')):
                continue
            path = os.path.join(dirpath, n)
            rel = os.path.relpath(path, root)
            if root == 'src/main/java' and (rel in fileset or rel.startswith(dirs)):
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.abspath(path), dst)
