#!/usr/bin/env python3
"""Recomputes the pom's exclude lists: the files of src/main/java that do not compile yet, then the
tests under src/test/java that stand on them. Compiles everything with javac, leaves out each file
with an error, and repeats until the rest compiles. It runs `mvn generate-sources` first (AARs and R): python3 src/build/excludes.py"""
import glob, os, re, subprocess, sys, tempfile

os.chdir(os.path.dirname(os.path.abspath(__file__)) + '/../..')
subprocess.run(['mvn', '-q', '-B', 'generate-sources'], check=True)
cpfile = tempfile.mktemp()
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpfile,
                '-Dmdep.includeScope=compile'], check=True, stdout=subprocess.DEVNULL)
cp = open(cpfile).read().strip().split(':')
cp = [p for p in cp if not p.endswith('.aar')]
cp += sorted(glob.glob('target/aar/*/classes.jar') + glob.glob('target/aar/*/libs/*.jar'))
roots = ['src/main/java', 'stubs/java', 'target/generated-sources/r']
files = [os.path.join(d, f) for r in roots for d, _, fs in os.walk(r) for f in fs if f.endswith('.java')]
def leave_out(files, cp, out, prefix):
    excluded = set()
    while True:
        argf = tempfile.mktemp()
        open(argf, 'w').write('\n'.join(f for f in files if f not in excluded))
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '--release', '17', '-Xmaxerrs',
                            '100000', '-d', out, '-cp', ':'.join(cp), '@' + argf], capture_output=True, text=True)
        if r.returncode == 0:
            return excluded
        bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
        other = [b for b in bad if not b.startswith(prefix)]
        if other or not bad:
            sys.stderr.write(r.stderr[-20000:])
            sys.exit('errors outside %s: %s' % (prefix, other))
        excluded |= bad
        print('pass: %d files left out' % len(excluded), file=sys.stderr)


def sources(roots):
    return [os.path.join(d, f) for r in roots for d, _, fs in os.walk(r) for f in fs if f.endswith('.java')]


def write(tag, prefix, excluded):
    global pom
    lines = ''.join('            <exclude>%s</exclude>\n' % f[len(prefix):] for f in sorted(excluded))
    pom = re.sub(r'(<%s>\n).*?( *</%s>)' % (tag, tag), lambda m: m.group(1) + lines + m.group(2), pom, flags=re.S)


main = 'src/main/java/'
out = tempfile.mkdtemp()
excluded = leave_out(sources(['src/main/java', 'stubs/java', 'target/generated-sources/r']), cp, out, main)
test = 'src/test/java/'
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpfile,
                '-Dmdep.includeScope=test'], check=True, stdout=subprocess.DEVNULL)
testcp = [out] + [p for p in open(cpfile).read().strip().split(':') if not p.endswith('.aar')] + cp
test_excluded = leave_out(sources(['src/test/java', 'src/run/java', 'stubs/server/java', 'stubs/engine/java']), testcp, tempfile.mkdtemp(),
                          test)
pom = open('pom.xml').read()
write('excludes', main, excluded)
write('testExcludes', test, test_excluded)
open('pom.xml', 'w').write(pom)
print('%d of %d files left out, %d tests' % (len(excluded), len(sources(['src/main/java'])), len(test_excluded)))
