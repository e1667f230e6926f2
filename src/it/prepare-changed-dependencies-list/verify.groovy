// a changed in the newest non-merge commit; b depends on a; c changed earlier
assert new File(basedir, 'changes.list').text == 'a'
assert new File(basedir, 'dependencies.list').text == 'a, b'
assert ['git', 'diff', '--quiet'].execute(null, basedir).waitFor() == 0: 'POMs changed'
