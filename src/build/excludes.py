#!/usr/bin/env python3
"""Recomputes the pom's exclude list: the files of src/main/java that do not compile yet.
Compiles everything with javac, leaves out each file with an error, and repeats until the rest
compiles. It runs `mvn generate-sources` first (AARs and R): python3 src/build/excludes.py"""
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
main = 'src/main/java/'
out = tempfile.mkdtemp()
excluded = set()
while True:
    todo = [f for f in files if f not in excluded]
    argf = tempfile.mktemp()
    open(argf, 'w').write('\n'.join(todo))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '--release', '17', '-Xmaxerrs',
                        '100000', '-d', out, '-cp', ':'.join(cp), '@' + argf], capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    if r.returncode == 0:
        break
    other = [b for b in bad if not b.startswith(main)]
    if other or not bad:
        sys.stderr.write(r.stderr[-20000:])
        sys.exit('errors outside src/main/java: %s' % other)
    excluded |= bad
    print('pass: %d files left out' % len(excluded), file=sys.stderr)
lines = ''.join('            <exclude>%s</exclude>\n' % f[len(main):] for f in sorted(excluded))
pom = open('pom.xml').read()
pom = re.sub(r'(<excludes>\n).*?(\s*</excludes>)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('%d of %d files left out' % (len(excluded), len([f for f in files if f.startswith(main)])))
