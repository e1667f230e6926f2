// Only the folder 30 days old goes; the newest date, the recent and the undated folders stay
def names = new File(localRepositoryPath, 'it/clean/sample').list().toList().sort()
assert names.size() == 3
assert names[0] == '1.0'
assert names[1].endsWith('_bbbbbbbb')
assert names[2].endsWith('_aaaaaaaa')
