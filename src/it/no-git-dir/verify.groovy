assert new File(basedir, 'build.log').text.contains('Git dir not found!')
