#!/usr/bin/env python3
"""Finds the largest set of main sources that javac compiles together, and writes pom.xml's <excludes>.

usage: python3 tools/fixpoint.py [--check]   (BASE=/path/to/clone to run on another checkout)
  - needs BASE/target/classes with aapt's R (run `mvn -q generate-sources` first) and
    BASE/target/cp.txt (`mvn -q dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile=target/cp.txt`).
  - files listed between <!-- KEEPOUT --> and <!-- EXCLUDES --> in pom.xml are left out on purpose and stay out.
  - everything between <!-- EXCLUDES --> and </excludes> is rewritten (whole folders folded into dir/**).
  --check: only report, don't write pom.xml.
"""
import os, re, subprocess, sys, collections
base = os.environ.get('BASE', os.path.dirname(os.path.dirname(os.path.abspath(__file__)))); root = base + '/src/main/java'
work = base + '/target/fp'; os.makedirs(work, exist_ok=True)
cp = open(base + '/target/cp.txt').read().strip() + ':' + base + '/target/classes'
pom = open(base + '/pom.xml').read()
m = re.search(r'<!-- KEEPOUT -->(.*?)<!-- EXCLUDES -->', pom, re.S)
keep_pats = re.findall(r'<exclude>([^<]+)</exclude>', m.group(1)) if m else []
fixed_pats = re.findall(r'<exclude>([^<]+)</exclude>', pom[:pom.find('<!-- KEEPOUT -->')] if m else '')
def match(pat, rel):
    rx = '^' + re.escape(pat).replace(r'\*\*/', '(.*/)?').replace(r'\*\*', '.*').replace(r'\*', '[^/]*').replace(r'\?', '[^/]') + '$'
    return re.match(rx, rel) is not None
allf = []
for dp, dn, fn in os.walk(root):
    for f in fn:
        if f.endswith('.java'):
            allf.append(os.path.relpath(os.path.join(dp, f), root))
fixed = set(r for r in allf if any(match(p, r) for p in fixed_pats))
keep = set(r for r in allf if any(match(p, r) for p in keep_pats))
cand = set(allf) - fixed - keep
stubs = []
for dp, dn, fn in os.walk(base + '/stubs'):
    stubs += [os.path.join(dp, x) for x in fn if x.endswith('.java')]
empty = work + '/empty'; os.makedirs(empty, exist_ok=True)
it = 0
while True:
    it += 1
    with open(work + '/files', 'w') as f:
        for rel in sorted(cand): f.write(os.path.join(root, rel) + '\n')
        for s in stubs: f.write(s + '\n')
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-proc:none', '-implicit:none',
                        '-d', work + '/out', '-cp', cp, '-sourcepath', empty, '@' + work + '/files'],
                       capture_output=True, text=True)
    bad = set(); other = set()
    for line in r.stderr.splitlines():
        mm = re.match(r'(/[^:]+\.java):\d+: error:', line)
        if mm:
            p = mm.group(1)
            if p.startswith(root + '/') and os.path.relpath(p, root) in cand: bad.add(os.path.relpath(p, root))
            else: other.add(p)
    print('iter', it, 'remove', len(bad), 'remain', len(cand) - len(bad), file=sys.stderr)
    if other:
        print('errors outside src/main/java (fix these first):', *sorted(other), sep='\n  ', file=sys.stderr)
        print(r.stderr[-4000:], file=sys.stderr); sys.exit(1)
    if not bad: break
    cand -= bad
excl = set(allf) - cand - fixed - keep
open(work + '/excluded.txt', 'w').write('\n'.join(sorted(excl)) + '\n')
print('compiled', len(cand), 'not compiling', len(excl), 'kept out', len(keep))
if '--check' in sys.argv: sys.exit(0)
out = lambda rel: rel not in cand
dirs = collections.defaultdict(list)
for rel in allf:
    parts = os.path.dirname(rel).split('/')
    for i in range(1, len(parts) + 1): dirs['/'.join(parts[:i])].append(rel)
full = set(d for d, fs in dirs.items() if all(out(x) for x in fs) and any(x in excl for x in fs))
pats = [d + '/**' for d in sorted(full) if os.path.dirname(d) not in full]
for rel in sorted(excl):
    parts = os.path.dirname(rel).split('/')
    if not any('/'.join(parts[:i]) in full for i in range(1, len(parts) + 1)): pats.append(rel)
block = ''.join('            <exclude>%s</exclude>\n' % p for p in sorted(pats))
pom = re.sub(r'(<!-- EXCLUDES -->\n)(.*?)(          </excludes>)', lambda mm: mm.group(1) + block + mm.group(3), pom, flags=re.S)
open(base + '/pom.xml', 'w').write(pom)
print(len(pats), 'exclude patterns written')
