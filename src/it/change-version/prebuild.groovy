// The same repository as for prepare-changed-dependencies-list
evaluate(new File(basedir, '../prepare-changed-dependencies-list/prebuild.groovy'))
