/*
 * Part of the stand-in for the app's lexicon server (see README): the word knowledge behind its
 * pages. Meanings, related words, base forms and the word list come from WordNet 3.1 (extjwnl);
 * regular inflections follow plain English spelling rules beside WordNet's exception lists, and
 * rhymes are words that share the final vowel group and what follows it.
 */
package com.garvaren.lexicon;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.Exc;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Pointer;
import net.sf.extjwnl.data.PointerTarget;
import net.sf.extjwnl.data.PointerType;
import net.sf.extjwnl.data.Synset;
import net.sf.extjwnl.data.Word;
import net.sf.extjwnl.dictionary.Dictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lexicon {

    private static final Pattern QUOTED = Pattern.compile("\"([^\"]+)\"");
    private static final String VOWELS = "aeiouy";

    private final Dictionary dictionary;
    /** Every single-word lemma of a-z letters, with a bit per part of speech (POS ordinal). */
    private final Map<String, Integer> words = new TreeMap<>();
    /** base form -> irregular forms, from WordNet's exception lists */
    private final Map<POS, Map<String, List<String>>> irregular = new HashMap<>();
    /** target lemma -> lemmas whose pertainym points at it (adverb -> adjective, adjective -> noun) */
    private final Map<String, Set<String>> pertainedBy = new HashMap<>();

    public Lexicon() throws JWNLException {
        dictionary = Dictionary.getDefaultResourceInstance();
        for (POS pos : POS.getAllPOS()) {
            Iterator<IndexWord> it = dictionary.getIndexWordIterator(pos);
            while (it.hasNext()) {
                String lemma = it.next().getLemma();
                if (lemma.matches("[a-z]{2,15}")) {
                    words.merge(lemma, 1 << pos.ordinal(), (a, b) -> a | b);
                }
            }
            Map<String, List<String>> forms = new HashMap<>();
            Iterator<Exc> exceptions = dictionary.getExceptionIterator(pos);
            while (exceptions.hasNext()) {
                Exc exc = exceptions.next();
                for (String base : exc.getExceptions()) {
                    forms.computeIfAbsent(base, k -> new ArrayList<>()).add(exc.getLemma());
                }
            }
            irregular.put(pos, forms);
        }
        for (POS pos : new POS[] {POS.ADVERB, POS.ADJECTIVE}) {
            Iterator<Synset> synsets = dictionary.getSynsetIterator(pos);
            while (synsets.hasNext()) {
                for (Word word : synsets.next().getWords()) {
                    for (Pointer pointer : word.getPointers(PointerType.PERTAINYM)) {
                        PointerTarget target = pointer.getTarget();
                        if (target instanceof Word) {
                            pertainedBy.computeIfAbsent(((Word) target).getLemma(), k -> new LinkedHashSet<>())
                                    .add(word.getLemma());
                        }
                    }
                }
            }
        }
    }

    /** The single-word lemmas, sorted. */
    public Set<String> words() {
        return words.keySet();
    }

    public boolean hasType(String word, POS pos) {
        Integer mask = words.get(word);
        return mask != null && (mask & (1 << pos.ordinal())) != 0;
    }

    /** The senses of the word, by part of speech, each as its synset. */
    public Map<POS, List<Synset>> senses(String word) throws JWNLException {
        Map<POS, List<Synset>> senses = new LinkedHashMap<>();
        for (POS pos : POS.getAllPOS()) {
            IndexWord indexWord = dictionary.lookupIndexWord(pos, word);
            if (indexWord != null) {
                senses.put(pos, indexWord.getSenses());
            }
        }
        return senses;
    }

    public static String definition(Synset synset) {
        String gloss = synset.getGloss();
        int quote = gloss.indexOf('"');
        String definition = quote < 0 ? gloss : gloss.substring(0, quote);
        return definition.replaceAll("[;\\s]+$", "");
    }

    public static List<String> examples(Synset synset) {
        List<String> examples = new ArrayList<>();
        Matcher matcher = QUOTED.matcher(synset.getGloss());
        while (matcher.find()) {
            examples.add(matcher.group(1));
        }
        return examples;
    }

    /** The other words of the sense, and for adjectives those of its similar senses. */
    public static Set<String> synonyms(Synset synset, String word) throws JWNLException {
        Set<String> synonyms = new LinkedHashSet<>();
        addLemmas(synonyms, synset);
        for (PointerTarget similar : synset.getTargets(PointerType.SIMILAR_TO)) {
            addLemmas(synonyms, similar.getSynset());
        }
        synonyms.remove(word);
        return synonyms;
    }

    /** Direct antonyms of the word in this sense, and for adjectives the indirect ones. */
    public static Set<String> antonyms(Synset synset, String word) throws JWNLException {
        Set<String> antonyms = new LinkedHashSet<>();
        List<Synset> heads = new ArrayList<>();
        heads.add(synset);
        for (PointerTarget similar : synset.getTargets(PointerType.SIMILAR_TO)) {
            heads.add(similar.getSynset());
        }
        for (int i = 0; i < heads.size(); i++) {
            for (Word member : heads.get(i).getWords()) {
                if (i > 0 || member.getLemma().equalsIgnoreCase(word)) {
                    for (PointerTarget target : member.getTargets(PointerType.ANTONYM)) {
                        addLemmas(antonyms, target);
                    }
                }
            }
        }
        return antonyms;
    }

    /** Words of the wanted part of speech derived from or pertaining to the word. */
    public Set<String> relatedForms(String word, POS wanted) throws JWNLException {
        Set<String> forms = new LinkedHashSet<>();
        if (hasType(word, wanted)) {
            forms.add(word);
        }
        for (List<Synset> synsets : senses(word).values()) {
            for (Synset synset : synsets) {
                for (Word member : synset.getWords()) {
                    if (!member.getLemma().equalsIgnoreCase(word)) {
                        continue;
                    }
                    for (Pointer pointer : member.getPointers()) {
                        PointerType type = pointer.getType();
                        PointerTarget target = pointer.getTarget();
                        if ((type == PointerType.DERIVATION || type == PointerType.PERTAINYM)
                                && target instanceof Word && target.getPOS() == wanted) {
                            forms.add(((Word) target).getLemma());
                        }
                    }
                }
            }
        }
        for (String other : pertainedBy.getOrDefault(word, Collections.emptySet())) {
            if (hasType(other, wanted)) {
                forms.add(other);
            }
        }
        return forms;
    }

    public List<String> baseForms(POS pos, String word) throws JWNLException {
        return dictionary.getMorphologicalProcessor().lookupAllBaseForms(pos, word);
    }

    public List<String> plurals(String noun) {
        List<String> forms = irregular.get(POS.NOUN).get(noun);
        if (forms != null) {
            return forms;
        }
        if (noun.matches(".*(s|x|z|ch|sh)")) {
            return Collections.singletonList(noun + "es");
        }
        if (noun.matches(".*[^aeiou]y")) {
            return Collections.singletonList(noun.substring(0, noun.length() - 1) + "ies");
        }
        return Collections.singletonList(noun + "s");
    }

    /**
     * WordNet lists irregular past tenses and past participles side by side; a participle
     * (ending in n or ne, as gone or seen) is dropped when another form is left.
     */
    public List<String> pastTenses(String verb) {
        List<String> forms = new ArrayList<>();
        for (String form : irregular.get(POS.VERB).getOrDefault(verb, Collections.emptyList())) {
            if (!form.endsWith("ing") && (!form.endsWith("s") || verb.endsWith("s"))) {
                forms.add(form);
            }
        }
        List<String> past = new ArrayList<>();
        for (String form : forms) {
            if (!form.matches(".*ne?")) {
                past.add(form);
            }
        }
        if (!past.isEmpty()) {
            return past;
        }
        if (!forms.isEmpty()) {
            return forms;
        }
        if (verb.endsWith("e")) {
            return Collections.singletonList(verb + "d");
        }
        if (verb.matches(".*[^aeiou]y")) {
            return Collections.singletonList(verb.substring(0, verb.length() - 1) + "ied");
        }
        if (verb.matches("[^aeiou]*[aeiou][^aeiouwxy]")) {
            return Collections.singletonList(verb + verb.charAt(verb.length() - 1) + "ed");
        }
        return Collections.singletonList(verb + "ed");
    }

    public static String thirdPerson(String verb) {
        if (verb.equals("be")) {
            return "is";
        }
        if (verb.equals("have")) {
            return "has";
        }
        if (verb.matches(".*(s|x|z|ch|sh|o)")) {
            return verb + "es";
        }
        if (verb.matches(".*[^aeiou]y")) {
            return verb.substring(0, verb.length() - 1) + "ies";
        }
        return verb + "s";
    }

    /**
     * The final vowel group and what follows it; a final e after a consonant is silent, so
     * "make" gives "ake". A y counts as a vowel except at the start.
     */
    public static String rhymePart(String word) {
        int end = word.length();
        if (end > 3 && word.endsWith("e") && !isVowel(word, end - 2)) {
            end--;
        }
        int i = end - 1;
        while (i >= 0 && !isVowel(word, i)) {
            i--;
        }
        if (i < 0) {
            return word;
        }
        while (i > 0 && isVowel(word, i - 1)) {
            i--;
        }
        return word.substring(i);
    }

    private static boolean isVowel(String word, int i) {
        char c = word.charAt(i);
        return VOWELS.indexOf(c) >= 0 && (c != 'y' || i > 0);
    }

    /** Words sharing the rhyme part, those sharing the longest ending first. */
    public List<String> rhymes(String word) {
        String part = rhymePart(word);
        List<String> rhymes = new ArrayList<>();
        for (String candidate : words.keySet()) {
            if (!candidate.equals(word) && candidate.endsWith(part) && rhymePart(candidate).equals(part)) {
                rhymes.add(candidate);
            }
        }
        rhymes.sort((a, b) -> {
            int byEnding = sharedEnding(b, word) - sharedEnding(a, word);
            return byEnding != 0 ? byEnding : a.compareTo(b);
        });
        return rhymes;
    }

    private static int sharedEnding(String a, String b) {
        int n = 0;
        while (n < a.length() && n < b.length() && a.charAt(a.length() - 1 - n) == b.charAt(b.length() - 1 - n)) {
            n++;
        }
        return n;
    }

    /** Whether the word can be laid from the tiles, each used once; blanks stand for any letter. */
    public static boolean fromTiles(String word, String tiles, int blanks) {
        int[] counts = new int[26];
        for (char c : tiles.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                counts[c - 'a']++;
            }
        }
        for (char c : word.toCharArray()) {
            if (c < 'a' || c > 'z') {
                return false;
            } else if (counts[c - 'a'] > 0) {
                counts[c - 'a']--;
            } else if (blanks > 0) {
                blanks--;
            } else {
                return false;
            }
        }
        return true;
    }

    /** Whether the word matches a crossword pattern whose unknown letters are * ? . _ or space. */
    public static boolean fitsPattern(String word, String pattern) {
        if (word.length() != pattern.length()) {
            return false;
        }
        for (int i = 0; i < pattern.length(); i++) {
            char p = pattern.charAt(i);
            if ("*?._ ".indexOf(p) < 0 && p != word.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** Whether a sense of the word has a clue keyword among its words or in its definition. */
    public boolean matchesClue(String word, Set<String> keywords) throws JWNLException {
        for (List<Synset> synsets : senses(word).values()) {
            for (Synset synset : synsets) {
                Set<String> terms = new LinkedHashSet<>();
                Collections.addAll(terms, synset.getGloss().toLowerCase().split("[^a-z]+"));
                for (Word member : synset.getWords()) {
                    Collections.addAll(terms, member.getLemma().toLowerCase().split("[^a-z]+"));
                }
                for (String keyword : keywords) {
                    if (terms.contains(keyword)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void addLemmas(Set<String> lemmas, PointerTarget target) {
        if (target instanceof Word) {
            lemmas.add(((Word) target).getLemma());
        } else {
            for (Word word : target.getSynset().getWords()) {
                lemmas.add(word.getLemma());
            }
        }
    }
}
