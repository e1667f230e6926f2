import groovy.xml.XmlSlurper

// The default regex .* replaces the whole version; dates are in Europe/Moscow
def revision = { String name -> ['git', 'rev-parse', name].execute(null, basedir).text.take(8) }
def pom = { String name -> new XmlSlurper().parse(new File(basedir, "$name/pom.xml")) }
def aVersion = '2020_01_10_' + revision('HEAD^2')

assert pom('a').version.text() == aVersion
assert pom('b').version.text() == aVersion
assert pom('b').dependencies.dependency.version.text() == aVersion
assert pom('c').version.text() == '2020_01_05_' + revision('HEAD^1')
assert pom('.').version.text() == '1.0-SNAPSHOT'
