// Version folders of this sample in the tests' own local repository
import java.time.LocalDate

def artifact = new File(localRepositoryPath, 'it/clean/sample')
def dated = { int daysAgo, String id -> LocalDate.now().minusDays(daysAgo).toString().replace('-', '_') + '_' + id }
for (name in [dated(0, 'aaaaaaaa'), dated(29, 'bbbbbbbb'), dated(30, 'cccccccc'), '1.0']) {
    new File(artifact, name).mkdirs()
    new File(artifact, "$name/sample.pom").text = name
}
