// Makes the sample a git repository: modules a, b (depends on a) and c; c changes, then a on a
// branch (22:00 UTC, the next day in Moscow), which a merge commit brings in last.
def git(String date, String... args) {
    def builder = new ProcessBuilder(['git', '-c', 'user.name=it', '-c', 'user.email=it@example.com'] + args.toList())
            .directory(basedir).redirectErrorStream(true)
    builder.environment().putAll(GIT_AUTHOR_DATE: date, GIT_COMMITTER_DATE: date)
    def process = builder.start()
    assert process.waitFor() == 0: process.text
}

def module(String name, String dependencies) {
    new File(basedir, name).mkdirs()
    new File(basedir, "$name/pom.xml").text = """<project>
    <modelVersion>4.0.0</modelVersion>
    <parent>
        <groupId>it</groupId>
        <artifactId>parent</artifactId>
        <version>1.0-SNAPSHOT</version>
    </parent>
    <artifactId>$name</artifactId>
    <dependencies>$dependencies</dependencies>
</project>
"""
}

module('a', '')
module('b', '<dependency><groupId>it</groupId><artifactId>a</artifactId><version>1.0-SNAPSHOT</version></dependency>')
module('c', '')
git('2020-01-01T10:00:00Z', 'init', '-q')
git('2020-01-01T10:00:00Z', 'add', 'pom.xml', 'a', 'b', 'c')
git('2020-01-01T10:00:00Z', 'commit', '-qm', 'init')
new File(basedir, 'c/c.txt').text = 'c'
git('2020-01-05T10:00:00Z', 'add', 'c')
git('2020-01-05T10:00:00Z', 'commit', '-qm', 'c')
git('2020-01-09T22:00:00Z', 'checkout', '-qb', 'feature')
new File(basedir, 'a/a.txt').text = 'a'
git('2020-01-09T22:00:00Z', 'add', 'a')
git('2020-01-09T22:00:00Z', 'commit', '-qm', 'a')
git('2020-01-11T10:00:00Z', 'checkout', '-q', '-')
git('2020-01-11T10:00:00Z', 'merge', '-q', '--no-ff', '-m', 'merge', 'feature')
