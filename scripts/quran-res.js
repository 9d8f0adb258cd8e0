// Writes the Quran text as Android string arrays for aapt, from the npm package quran-json
// (CC-BY-4.0): the surahs names and, for each surah, its Arabic verses (with_tashkeel_*), the
// English translation (trans_shakir_*), the transliteration and the Urdu translation. The arrays
// take the names and ids that R.java gives them; a kind's names in id order are surahs 1 to 114.
// Usage: node scripts/quran-res.js <output res folder>
const fs = require('fs');
const path = require('path');

const out = path.join(process.argv[2], 'values');
const dist = path.join(__dirname, '..', 'node_modules', 'quran-json', 'dist');
const rJava = fs.readFileSync(path.join(__dirname, '..',
    'src/main/java/com/calridex/quranalertlite/R.java'), 'utf8');
const load = (file) => JSON.parse(fs.readFileSync(path.join(dist, file), 'utf8'));
const english = load('quran_en.json');
const transliteration = load('quran_transliteration.json');
const urdu = load('quran_ur.json');

const ids = {};
for (const m of rJava.matchAll(/int (\w+) = (0x7f09[0-9a-f]{4});/g)) {
  ids[m[1]] = m[2];
}

function escape(text) {
  return text.replace(/\\/g, '\\\\').replace(/&/g, '&amp;').replace(/</g, '&lt;')
      .replace(/>/g, '&gt;').replace(/"/g, '\\"').replace(/'/g, "\\'").replace(/^([@?])/, '\\$1');
}

const arrays = [];
const publics = [];
function addArray(name, items) {
  arrays.push(`  <string-array name="${name}">\n`
      + items.map((item) => `    <item>${escape(item)}</item>\n`).join('') + '  </string-array>\n');
  publics.push(`  <public type="array" name="${name}" id="${ids[name]}" />\n`);
}

addArray('surahs', english.map((chapter) => chapter.transliteration));
const kinds = [
  ['with_tashkeel_', english, 'text'],
  ['trans_shakir_', english, 'translation'],
  ['trans_transliteration_', transliteration, 'transliteration'],
  ['trans_urdu_', urdu, 'translation'],
];
for (const [prefix, source, field] of kinds) {
  const names = Object.keys(ids).filter((name) => name.startsWith(prefix))
      .sort((a, b) => parseInt(ids[a], 16) - parseInt(ids[b], 16));
  if (names.length !== source.length) {
    throw new Error(`${prefix}: ${names.length} names in R.java for ${source.length} surahs`);
  }
  names.forEach((name, chapter) => addArray(name, source[chapter].verses.map((verse) => verse[field])));
}

fs.mkdirSync(out, { recursive: true });
const xml = (body) => '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + body.join('') + '</resources>\n';
fs.writeFileSync(path.join(out, 'quran.xml'), xml(arrays));
fs.writeFileSync(path.join(out, 'public.xml'), xml(publics));
