/*
 * Stand-in for the app's lexicon server (see README). The real server cannot be reached here, so
 * this small JDK HttpServer answers, on the loopback address, the form posts the app makes
 * (ProcessFormService, SuggestionsFetcher) and computes every page from the posted form with
 * Lexicon. It makes no translations: a translate page names the word, the languages and the
 * direction, and carries the flip link.
 */
package com.garvaren.lexicon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Synset;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Answers HTTP form posts on the loopback address under /what-is/, building every HTML page from
 * the posted form with Lexicon. handle decodes the url-encoded body into a map and picks the
 * handler by the last path segment through answer. It sends 404 when answer returns null, and 500
 * with the exception text when it throws. Word lists go through wordPage, which shows PAGE_SIZE
 * words per page only when a pager name is given. title and links add onclick calls on the page's
 * Android object, and js escapes the word for a quoted JavaScript string.
 */
public class LexiconServer {

    public static final int PAGE_SIZE = 100;
    private static final String[][] LOOKUPS = {
            {"synonyms", "Similar words"}, {"antonyms", "Opposite words"}, {"definitions", "Definitions"},
            {"sentences", "Sentences"}, {"rhymes", "Rhymes"}};

    private final Lexicon lexicon;
    private final HttpServer server;

    public LexiconServer(Lexicon lexicon, int port) throws IOException {
        this.lexicon = lexicon;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/what-is/", this::handle);
        server.start();
    }

    /** The address to give the app's endpoint setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String page;
        int status = 200;
        try {
            page = answer(path.substring(path.lastIndexOf('/') + 1), form);
        } catch (Exception e) {
            page = "<p class=\"none\">" + esc(String.valueOf(e)) + "</p>";
            status = 500;
        }
        if (page == null) {
            page = "Not found";
            status = 404;
        }
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(String endpoint, Map<String, String> form) throws JWNLException {
        switch (endpoint) {
            case "process-form.app":
                return processForm(form);
            case "suggest.app":
                return suggest(form);
            case "crossword-codeword-finder-solver.app":
                return crossword(form);
            case "word-finder-unscrambler.app":
                return advanced(form, false, "Words made from the letters");
            case "words-with-friends-word-finder.app":
                return advanced(form, true, "Words with Friends words from");
            case "scrabble-word-finder.app":
                return advanced(form, true, "Scrabble words from");
            default:
                return null;
        }
    }

    private String processForm(Map<String, String> form) throws JWNLException {
        String word = form.getOrDefault("word", "").trim();
        String lower = word.toLowerCase();
        String action = form.getOrDefault("action", "");
        if (action.equals("form")) {
            return wordForm(lower, form.getOrDefault("wordformtype", ""));
        }
        int length = number(form.get("findchars"), 0);
        int page = number(form.get("pageno"), 1);
        String lengthNote = length > 0 ? " (" + length + " letters)" : "";
        switch (action) {
            case "synonyms":
                return senses(lower, "Another word for ", "No similar words found for ", true);
            case "antonyms":
                return senses(lower, "The opposite of ", "No opposite words found for ", false);
            case "definitions":
                return definitions(lower);
            case "sentences":
                return sentences(lower);
            case "rhymes":
                return wordPage("Words that rhyme with " + esc(lower), lower, lexicon.rhymes(lower), 1, null,
                        "No rhymes found for " + esc(lower) + ".");
            case "translate":
                return translate(word, form.get("lang"), "to_en".equals(form.get("type")));
            case "starting-with":
                return finder("Words starting with " + esc(lower) + lengthNote, lower, page, "setPageNumber",
                        w -> w.startsWith(lower) && fits(w, length));
            case "ending-with":
                return finder("Words ending with " + esc(lower) + lengthNote, lower, page, "setPageNumber",
                        w -> w.endsWith(lower) && fits(w, length));
            case "containing":
                return finder("Words containing " + esc(lower) + lengthNote, lower, page, "setPageNumber",
                        w -> w.contains(lower) && fits(w, length));
            case "containing-the-letters":
                return finder("Words containing the letters " + esc(lower) + lengthNote, lower, page, "setPageNumber",
                        w -> Lexicon.fromTiles(lower, w, 0) && fits(w, length));
            case "with-friends":
            case "scrabble":
                String game = action.equals("scrabble") ? "Scrabble" : "Words with Friends";
                return finder(game + " words from " + esc(lower) + lengthNote, lower, page, "goToGameWordFinderPage",
                        w -> Lexicon.fromTiles(w, lower, blanks(lower)) && fits(w, length));
            default:
                return "<p class=\"none\">Unknown action " + esc(action) + ".</p>";
        }
    }

    private String senses(String word, String title, String none, boolean synonyms) throws JWNLException {
        StringBuilder html = title(title + esc(word), word);
        boolean found = false;
        for (Map.Entry<POS, List<Synset>> entry : lexicon.senses(word).entrySet()) {
            for (Synset synset : entry.getValue()) {
                Set<String> related = synonyms ? Lexicon.synonyms(synset, word) : Lexicon.antonyms(synset, word);
                if (!related.isEmpty()) {
                    found = true;
                    html.append("<h2>").append(entry.getKey().getLabel()).append(": ")
                            .append(esc(Lexicon.definition(synset))).append("</h2>");
                    links(html, related);
                }
            }
        }
        if (!found) {
            html.append("<p class=\"none\">").append(none).append(esc(word)).append(".</p>");
        }
        return html.toString();
    }

    private String definitions(String word) throws JWNLException {
        StringBuilder html = title("The meaning of " + esc(word), word);
        Map<POS, List<Synset>> senses = lexicon.senses(word);
        for (Map.Entry<POS, List<Synset>> entry : senses.entrySet()) {
            html.append("<h2>").append(entry.getKey().getLabel()).append("</h2><ol>");
            for (Synset synset : entry.getValue()) {
                html.append("<li>").append(esc(Lexicon.definition(synset)));
                for (String example : Lexicon.examples(synset)) {
                    html.append("<br/><i>").append(esc(example)).append("</i>");
                }
                html.append("</li>");
            }
            html.append("</ol>");
        }
        if (senses.isEmpty()) {
            html.append("<p class=\"none\">No definitions found for ").append(esc(word)).append(".</p>");
        }
        return html.toString();
    }

    private String sentences(String word) throws JWNLException {
        StringBuilder html = title("Sentences with the word " + esc(word), word);
        String stem = word.length() > 3 ? word.substring(0, word.length() - 1) : word;
        Set<String> sentences = new LinkedHashSet<>();
        for (List<Synset> synsets : lexicon.senses(word).values()) {
            for (Synset synset : synsets) {
                for (String example : Lexicon.examples(synset)) {
                    if (example.toLowerCase().contains(stem)) {
                        sentences.add(example);
                    }
                }
            }
        }
        html.append("<ul>");
        for (String sentence : sentences) {
            html.append("<li>").append(esc(sentence)).append("</li>");
        }
        html.append("</ul>");
        if (sentences.isEmpty()) {
            html.append("<p class=\"none\">No sentences found for ").append(esc(word)).append(".</p>");
        }
        return html.toString();
    }

    private String wordForm(String word, String type) throws JWNLException {
        Collection<String> forms;
        String label = type.replace('-', ' ');
        switch (type) {
            case "plural":
                forms = lexicon.plurals(word);
                break;
            case "singular":
                forms = lexicon.baseForms(POS.NOUN, word);
                break;
            case "past-tense":
                forms = new LinkedHashSet<>();
                for (String base : present(word)) {
                    forms.addAll(lexicon.pastTenses(base));
                }
                break;
            case "present-tense":
                forms = new LinkedHashSet<>();
                for (String base : present(word)) {
                    forms.add(base);
                    forms.add(Lexicon.thirdPerson(base));
                }
                break;
            case "verb":
            case "adjective":
            case "adverb":
            case "noun":
                forms = lexicon.relatedForms(word, POS.getPOSForLabel(type));
                break;
            default:
                return "<p class=\"none\">Unknown word form " + esc(type) + ".</p>";
        }
        return wordPage("The " + esc(label) + " of " + esc(word), word, forms, 1, null,
                "No " + esc(label) + " found for " + esc(word) + ".");
    }

    /** The present-tense base forms of a verb form, or the word itself when WordNet has none. */
    private List<String> present(String word) throws JWNLException {
        List<String> bases = new ArrayList<>(lexicon.baseForms(POS.VERB, word));
        if (bases.isEmpty()) {
            bases.add(word);
        }
        return bases;
    }

    private String translate(String word, String languageKey, boolean toEnglish) {
        String language = languageKey == null ? "another language" : capitalize(languageKey.replace('-', ' '));
        String from = toEnglish ? language : "English";
        String to = toEnglish ? "English" : language;
        StringBuilder html = new StringBuilder("<h1 id=\"titleHeader\">Translate ").append(esc(word))
                .append(" from ").append(esc(from)).append(" to ").append(esc(to)).append("</h1>");
        html.append("<p class=\"none\">This server has no translation data: no translation of ")
                .append(esc(word)).append(" from ").append(esc(from)).append(" to ").append(esc(to))
                .append(" is given.</p>");
        html.append("<p class=\"related\"><a href=\"#\" onclick=\"Android.submitFlipLang('").append(js(word))
                .append("');return false;\">Translate from ").append(esc(to)).append(" to ").append(esc(from))
                .append("</a></p>");
        return html.toString();
    }

    private String finder(String title, String word, int page, String pager, Predicate<String> rule) {
        List<String> found = new ArrayList<>();
        for (String candidate : lexicon.words()) {
            if (rule.test(candidate)) {
                found.add(candidate);
            }
        }
        if (pager.equals("goToGameWordFinderPage")) {
            found.sort((a, b) -> a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));
        }
        return wordPage(title + (page > 1 ? ", page " + page : ""), null, found, page, pager, "No words found.");
    }

    private String advanced(Map<String, String> form, boolean tiles, String title) {
        String letters = form.getOrDefault("matchword", "").toLowerCase();
        String prefix = form.getOrDefault("prefix", "").toLowerCase();
        String suffix = form.getOrDefault("suffix", "").toLowerCase();
        String middle = form.getOrDefault("middle", "").toLowerCase();
        String anywhere = form.getOrDefault("anywhere", "").toLowerCase();
        int length = number(form.get("length"), 0);
        String matchType = form.getOrDefault("length_match_type", "exactly");
        POS pos = form.containsKey("word_type") ? POS.getPOSForLabel(form.get("word_type")) : null;
        int page = number(form.get("page"), 1);
        StringBuilder note = new StringBuilder();
        for (String[] filter : new String[][] {{"starting with", prefix}, {"ending with", suffix},
                {"with in the middle", middle}, {"containing", anywhere}}) {
            if (!filter[1].isEmpty()) {
                note.append(", ").append(filter[0]).append(' ').append(filter[1]);
            }
        }
        if (length > 0) {
            note.append(", ").append(matchType.replace('_', ' ')).append(' ').append(length).append(" letters");
        }
        if (pos != null) {
            note.append(", ").append(pos.getLabel()).append("s");
        }
        return finder(title + " " + esc(letters) + esc(note.toString()), letters, page,
                tiles ? "goToGameWordFinderPage" : "setPageNumber",
                w -> Lexicon.fromTiles(w, letters, tiles ? blanks(letters) : 0)
                        && w.startsWith(prefix) && w.endsWith(suffix) && w.contains(anywhere)
                        && (middle.isEmpty() || w.indexOf(middle, 1) > 0 && w.indexOf(middle, 1) + middle.length() < w.length())
                        && (length == 0 || (matchType.equals("at_most") ? w.length() <= length
                        : matchType.equals("at_least") ? w.length() >= length : w.length() == length))
                        && (pos == null || lexicon.hasType(w, pos)));
    }

    private String crossword(Map<String, String> form) throws JWNLException {
        String pattern = form.getOrDefault("matchword", "").toLowerCase();
        String clues = form.getOrDefault("cluewords", "").toLowerCase().trim();
        Set<String> keywords = new LinkedHashSet<>();
        for (String keyword : clues.split("[^a-z]+")) {
            if (!keyword.isEmpty()) {
                keywords.add(keyword);
            }
        }
        List<String> found = new ArrayList<>();
        for (String candidate : lexicon.words()) {
            if (Lexicon.fitsPattern(candidate, pattern) && (keywords.isEmpty() || lexicon.matchesClue(candidate, keywords))) {
                found.add(candidate);
            }
        }
        int page = number(form.get("page"), 1);
        String title = "Words matching " + esc(pattern) + (keywords.isEmpty() ? "" : " for the clue " + esc(clues))
                + (page > 1 ? ", page " + page : "");
        return wordPage(title, null, found, page, "setPageNumber", "No words found.");
    }

    private String suggest(Map<String, String> form) {
        String query = form.getOrDefault("q", "").toLowerCase().trim();
        int limit = number(form.get("l"), 5);
        String foreign = form.get("fl");
        List<String> found = new ArrayList<>();
        // Only English words are known, so a query in another language has no suggestions.
        if (foreign == null || foreign.equals("english")) {
            for (String candidate : lexicon.words()) {
                if (candidate.startsWith(query)) {
                    found.add(candidate);
                }
            }
        }
        found.sort((a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
        return found.isEmpty() ? "----" : String.join("|", found.subList(0, Math.min(limit, found.size())));
    }

    /** A page of word links, with the category links (for a word) and paging links (for a pager). */
    private String wordPage(String title, String word, Collection<String> words, int page, String pager, String none) {
        StringBuilder html = title(title, word);
        List<String> list = new ArrayList<>(words);
        int from = pager == null ? 0 : Math.min((page - 1) * PAGE_SIZE, list.size());
        int to = pager == null ? list.size() : Math.min(from + PAGE_SIZE, list.size());
        if (list.isEmpty()) {
            html.append("<p class=\"none\">").append(none).append("</p>");
        } else if (pager != null) {
            html.append("<p>").append(list.size()).append(" words; ").append(from + 1).append(" to ").append(to)
                    .append(" shown.</p>");
        }
        links(html, list.subList(from, to));
        if (pager != null) {
            html.append("<div class=\"paging\">");
            if (page > 1) {
                pageLink(html, pager, page - 1, "Previous page");
            }
            if (to < list.size()) {
                pageLink(html, pager, page + 1, "Next page");
            }
            html.append("</div>");
        }
        return html.toString();
    }

    private static StringBuilder title(String title, String word) {
        StringBuilder html = new StringBuilder("<h1 id=\"titleHeader\">").append(title).append("</h1>");
        if (word != null && !word.isEmpty()) {
            html.append("<div class=\"related\">");
            for (String[] lookup : LOOKUPS) {
                html.append("<a href=\"#\" onclick=\"Android.setMenuFunctionNoSubmit('").append(lookup[0])
                        .append("');Android.changeWord('").append(js(word)).append("');return false;\">")
                        .append(lookup[1]).append("</a> ");
            }
            html.append("</div>");
        }
        return html;
    }

    private static void links(StringBuilder html, Collection<String> words) {
        html.append("<div class=\"words\">");
        for (String word : words) {
            html.append("<a href=\"#\" onclick=\"Android.changeWord('").append(js(word)).append("');return false;\">")
                    .append(esc(word)).append("</a> ");
        }
        html.append("</div>");
    }

    private static void pageLink(StringBuilder html, String pager, int page, String label) {
        html.append("<a href=\"#\" onclick=\"Android.").append(pager).append("('").append(page)
                .append("');Android.resetPageNumber();return false;\">").append(label).append("</a> ");
    }

    private static boolean fits(String word, int length) {
        return length == 0 || word.length() == length;
    }

    /** Up to two * tiles are blanks. */
    private static int blanks(String tiles) {
        return Math.min(2, tiles.length() - tiles.replace("*", "").length());
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String capitalize(String text) {
        StringBuilder out = new StringBuilder();
        for (String part : text.split(" ")) {
            out.append(out.length() > 0 ? " " : "").append(part.isEmpty() ? "" : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return out.toString();
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JavaScript string argument inside a double-quoted HTML attribute. */
    private static String js(String text) {
        return esc(text.replace("\\", "\\\\").replace("'", "\\'"));
    }
}
