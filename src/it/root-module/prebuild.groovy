// A module at the repository's root, with two commits
def git(String... args) {
    def process = (['git', '-c', 'user.name=it', '-c', 'user.email=it@example.com'] + args.toList())
            .execute(null, basedir)
    assert process.waitFor() == 0: process.text
}

git('init', '-q')
git('add', 'pom.xml')
git('commit', '-qm', 'pom')
new File(basedir, 'readme.txt').text = 'root'
git('add', 'readme.txt')
git('commit', '-qm', 'readme')
