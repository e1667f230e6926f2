import groovy.xml.XmlSlurper

// The root module takes the newest commit of the whole repository
def head = ['git', 'log', '-1', '--format=%cd_%h', '--date=format-local:%Y_%m_%d', '--abbrev=8']
        .execute(['TZ=Europe/Moscow'], basedir).text.trim()
assert new XmlSlurper().parse(new File(basedir, 'pom.xml')).version.text() == '1.0-' + head
